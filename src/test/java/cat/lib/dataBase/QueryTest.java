/*
 * Runs named-parameter queries against a fresh in-memory H2 database, then checks both the stored
 * values and the HTML row built from the result. connecta sets the driver, server, schema and
 * credentials before connecting, and the test passes one ErrorEx through all its calls.
 */
package cat.lib.dataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cat.lib.errors.ErrorEx;

import org.junit.Test;

// Les consultes amb parametres i la sortida HTML, sobre una base de dades H2 en memoria
public class QueryTest {

    /**
     * An unnamed jdbc:h2:mem: URL gives a private database that lasts only as long as its
     * connection, so each call starts from an empty one.
     */
    private static DataBase connecta( ErrorEx error )
    {
        DataBase dataBase = new DataBase();
        dataBase.setDriver( "org.h2.Driver", error );
        dataBase.setServer( "jdbc:h2:mem:" );
        dataBase.setSchema( "prova" );
        dataBase.setUsername( "sa" );
        dataBase.setPassword( "" );
        dataBase.setAutoCommit( true );
        dataBase.connect( error );
        return dataBase;
    }

    @Test
    public void aTextValueHoldingAnotherParameterNameIsStoredAsItIsAndShownEscapedInHtml()
    {
        ErrorEx error = new ErrorEx();
        Query query = new Query( connecta( error ) );
        query.execQuery( "create table notes (a varchar(100), b varchar(100))", error );
        query.setSql( "insert into notes values (:a:, :b:)" );
        // The value for a contains the text :b:. The expected row shows that this text is kept as
        // written and not replaced by the value of b.
        query.paramByName( "a", "x :b: y" );
        query.paramByName( "b", "it's <b>" );
        query.execQuery( error );
        assertNull( error.getError() );

        query.execQuery( "select a, b from notes", error );
        assertEquals( 1, query.getNumRows() );
        assertEquals( "x :b: y", query.fieldByName( "a", error ).stringValue() );
        // In the expected HTML only the less-than sign becomes an entity; the apostrophe and the
        // greater-than sign stay as they are.
        assertEquals( "<tr><td>x :b: y</td><td>it's &lt;b></td></tr>", query.rowToHtml( error ) );
        assertNull( error.getError() );
    }
}
