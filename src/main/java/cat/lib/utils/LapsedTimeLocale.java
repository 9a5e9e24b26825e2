/*
 * Holds a lowercase language code and the sixteen phrase segments that LapsedTime reads by index.
 */
package cat.lib.utils;

class LapsedTimeLocale{
    String ISO1language;
    String[] segments;

    public LapsedTimeLocale(String ISO1language, String[] segments){
        this.ISO1language=ISO1language;
        this.segments=segments;
    }

}
