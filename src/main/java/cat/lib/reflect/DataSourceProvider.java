package cat.lib.reflect;

/*
 * Interficie per utilitzar a Reflect: proporciona una font de dades, per
 * defecte o a partir del seu nom.
 */

public interface DataSourceProvider {
    /**
     * Returns the default data source.
     */
    public Object getDataSource();

    public Object getDataSource(String dataSource);
}
