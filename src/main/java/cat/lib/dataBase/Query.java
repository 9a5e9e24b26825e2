/*
 * Runs SQL text against a DataBase connection and exposes the result as a scrollable cursor with
 * helpers that format rows as text. execQuery splits the text into sentences at semicolons outside
 * quotes and comments. For each sentence, execSql strips comments, swaps each registered named
 * parameter for a JDBC placeholder, classifies the statement by its first word, and runs it as a
 * query or an update. Each run closes the previous statement, so resultSet, numRows and
 * affectedRows describe only the last sentence executed, while values set through paramByName stay
 * in params across runs. Errors are recorded in the ErrorEx argument instead of being thrown, and
 * each non-empty sentence is logged.
 */
package cat.lib.dataBase;

import cat.lib.errors.ErrorEx;
import cat.lib.math.MathEx;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;
import cat.lib.xml.XmlUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query
{
    /**
     * Statement class chosen by execSql from the first word; UNKNOW_ORDER stays when the word is
     * in no list, and execSql then reports an error instead of executing.
     */
    private final int UNKNOW_ORDER           = -1;

    private final int QUERY_ORDER            = 0;
    private final int UPDATE_ORDER           = 1;
    private final int OTHER_ORDER            = 2;
    private final int COMMIT_ROLLBACK_ORDER  = 3;

    /**
     * Cursor moves understood by moveCurrentRow; only GOTO_NUM_ROW uses its row argument.
     */
    private final int GOTO_BEFORE_FIRST      = 0;
    private final int GOTO_FIRST             = 1;
    private final int GOTO_PREVIOUS          = 2;
    private final int GOTO_NEXT              = 3;
    private final int GOTO_LAST              = 4;
    private final int GOTO_AFTER_LAST        = 5;
    private final int GOTO_NUM_ROW           = 6;

    /**
     * Position checks understood by getCurrentRow.
     */
    private final int IS_BEFORE_FIRST        = 0;
    private final int IS_FIRST               = 1;
    private final int IS_LAST                = 2;
    private final int IS_AFTER_LAST          = 3;

    /**
     * Statement run by execQuery(ErrorEx) and quoted in the error messages of the cursor methods;
     * execSql works on its own argument, so this value can differ from the sentence last executed.
     */
    String              sql                      = "";
    /**
     * Reset to null at the start of each run and set only by a show, select or describe statement.
     */
    ResultSet           resultSet                = null;
    PreparedStatement   stmt                     = null;
    /**
     * -1 after a statement that is neither a row change nor a commit or rollback, otherwise the
     * driver's count; 0 before any run.
     */
    int                 affectedRows             = 0;
    /**
     * Row count of the last query, found by jumping to its last row; -1 after other statements, 0
     * before any run and for an empty result.
     */
    int                 numRows                  = 0;
    /**
     * Both default to ':', so a parameter named id is written in the SQL as :id:; an end delimiter
     * of 0 means names carry only the start mark.
     */
    char                paramStartDelimiter      = ':';
    char                paramEndDelimiter        = ':';
    /**
     * Keys are full delimited names in lower case; a null value is stored like any other and later
     * bound with setString.
     */
    Map<String, String> params                   = new HashMap<>();
    DataBase            dataBase;

    public Query( DataBase dataBase )
    {
        this.dataBase  = dataBase;
    }

    /**
     * Releases the statement and result set when the object is collected; any exception from the
     * superclass finalizer is swallowed.
     */
    @Override protected void finalize() throws java.lang.Throwable
    {
        close();
        dataBase  = null;
        sql       = null;
        resultSet = null;

        try { super.finalize(); } catch( Exception e ) {}
    }

    /**
     * Removes each -- comment up to and including the newline that ends it, while quoted text is
     * copied untouched, so -- inside a string literal survives. A quote ends at the next identical
     * quote character. Example: a = 1 -- note, then a newline, then b becomes a = 1 b.
     */
    private String extractComments( String s ) 
    {
        if( s == null )
        {
            return "";
        }
                
        int       i;
        
        boolean   inComment    = false;
        boolean   inSingleQuot = false;
        char      singleQuot   = 0;
        char      c;
        char      n;
        StringBuilder sb = new StringBuilder();

        i = 0;

        while( i < s.length() )
        {
            // n is the look-ahead character, 0 at the end of the string, so a lone - at the very
            // end is kept.
            c = s.charAt( i++ );
            n = ( i < s.length() ) ? s.charAt( i ) : 0;

            if( inComment )
            {
                if( c == '\n' )
                {
                    inComment = false;
                }
            }
            else if( inSingleQuot )
            {
                if( c == singleQuot )
                {
                    inSingleQuot = false;
                }

                sb.append( c );
            }
            else if( ( c == '\"' ) || ( c == '\'' ) )
            {
                inSingleQuot = true;
                singleQuot   = c;

                sb.append( c );
            }
            else if( ( c == '-' ) && ( n == '-' ) )
            {
                inComment = true;
            }
            else
            {
                sb.append( c );
            }
        }

        return sb.toString();
    }

    /**
     * Runs one sentence: cleans it, binds the parameters, executes it according to its first word,
     * and logs the outcome. A sentence that is empty after cleaning returns before anything is
     * closed or logged, so the previous result stays available.
     */
    private void execSql( String sql, ErrorEx error )
    {
        String sqlWord;
        int    sqlOrder;

        // 1. Filtra las sentencias no validas
        if( sql != null )
        {
            // Espacios y comentarios
            sql = extractComments( sql ).trim();
        }

        if( StringUtils.isEmpty( sql ) )
        {
            return;
        }

        // 2. Inicializa variables
        close();

        // The -1 markers let the log and isEmpty tell statements that produced no count or no rows
        // apart from ones that produced zero.
        resultSet    = null;
        stmt         = null;
        affectedRows = -1;
        numRows      = -1;
        sqlOrder     = UNKNOW_ORDER;

        // Without a live connection only the error is recorded; the log below still shows the
        // sentence.
        if( ( dataBase == null ) || ! dataBase.isConnected() )
        {
            error.setError( "SQL_ERROR", "ACTION:EXEC_SQL",
                            "TRACE:Query.execSql", "SQL: " + sql,
                            "DESCRIPTION: No se pueden realizar consultas sin conectar a la base de datos",
                            "MESSAGE:NOT_CONNECTED" );
        }
        else
        {
            // 3. Analiza la sentencia y la prepara
            try
            {
                List<String> values = new ArrayList<>();
                // The cursor is scrollable so the row count can be read by jumping to the last row
                // and back, and so the movement methods can go both ways.
                stmt = dataBase.connection.prepareStatement( bindParams( sql, values ), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE );
                // JDBC placeholders are 1-based, hence i + 1; every parameter is sent as a string,
                // whatever its column type.
                for( int i = 0 ; i < values.size() ; i++ )
                {
                    stmt.setString( i + 1, values.get( i ) );
                }
                // The first word is lower-cased for the set checks below; the four word lists
                // share no word, so at most one check changes sqlOrder.
                sqlWord = StringUtils.firstWord( sql ).toLowerCase();

                if( SetUtils.stringIn( sqlWord, false, "delete", "update", "insert", "create", "drop", "load" ) )
                {
                    sqlOrder = UPDATE_ORDER;
                }

                if( SetUtils.stringIn( sqlWord, false, "commit", "rollback" ) )
                {
                    sqlOrder = COMMIT_ROLLBACK_ORDER;
                }

                if( SetUtils.stringIn( sqlWord, false, "show", "select", "describe" ) )
                {
                    sqlOrder = QUERY_ORDER;
                }

                if( SetUtils.stringIn( sqlWord, false, "begin", "end", "use", "alter", "declare", "set", "mysqldump", "kill" ) )
                {
                    sqlOrder = OTHER_ORDER;
                }

                if( sqlWord.equalsIgnoreCase( "use" ) )
                {
                    // A use statement also records the schema on the DataBase, taking the text
                    // from the position just past the keyword and one separator character.
                    dataBase.setSchema( StringUtils.copy( sql, sqlWord.length() + 1, -1 ) );
                }

                // 4. Ejecución de la sentencia
                if( sqlOrder == OTHER_ORDER )
                {
                    // The count returned for these statements is discarded, so affectedRows stays
                    // -1 and the log shows no AFFECTED line.
                    stmt.executeUpdate();
                }
                else if( sqlOrder == UPDATE_ORDER )
                {
                    affectedRows = stmt.executeUpdate();

                    // Only changes that touch rows add to the pending count that execQuery checks
                    // before its automatic commit.
                    if( affectedRows > 0 )
                    {
                        dataBase.unCommitTransactions++;
                    }
                }
                else if( sqlOrder == COMMIT_ROLLBACK_ORDER )
                {
                    affectedRows = stmt.executeUpdate();

                    // Commit and rollback both end the pending work, so the counter resets
                    // whatever count the statement returns.
                    dataBase.unCommitTransactions = 0;
                }
                else if( sqlOrder == QUERY_ORDER )
                {
                    resultSet = stmt.executeQuery();
                    // last() then getRow() gives the row count, and an empty result leaves
                    // getRow() at 0. first() then puts the cursor on the first row, so fields read
                    // right after execution come from that row, and a loop that calls next()
                    // before reading starts at the second row.
                    resultSet.last();
                    numRows = resultSet.getRow();
                    resultSet.first();
                }
                else
                {
                    // Statements whose first word is in no list are prepared but never executed.
                    error.setError( "SQL_ERROR", "ACTION:EXEC_SQL",
                                    "TRACE:Query.execSql", "SQL: " + sql,
                                    "DESCRIPTION: No se ha reconocido la órden SQL",
                                    "MESSAGE:UNKNOW_ORDER", "DESCRIPTION: Orden desconocida" );
                }
            }
            catch( SQLException e )
            {
                String message = e.getMessage();

                // A dropped connection gets its own error code, which execQuery checks before it
                // reconnects and retries; disconnect is also called on the DataBase.
                if( StringUtils.stringPos( message, "Connection was implicitly closed by the driver", 0, false ) != -1 )
                {
                    error.setError( "NOT_CONNECTED_ERROR", "ACTION:EXEC_SQL",
                                    "TRACE:Query.execSql", "DESCRIPTION: Se ha perdido la conexión con el SGBD",
                                    "SQL: " + sql, "MESSAGE:" + message );

                    dataBase.disconnect( error );
                }
                else
                {
                    error.setError( "SQL_ERROR", "ACTION:EXEC_SQL",
                                    "TRACE:Query.execSql", "DESCRIPTION: Se ha producido un error al ejecutar la sentencia SQL",
                                    "SQL: " + sql, "MESSAGE:" + message );
                }
            }
        }

        // Logging runs for every non-empty sentence, failures included; the OK marker appears only
        // when the error object holds no error, which also depends on errors set before this call.
        String showLog = "[SQL] " + sql;

        if( affectedRows != -1 )
        {
            showLog += "\n[AFFECTED " + affectedRows + " ROWS]";
        }

        if( resultSet != null )
        {
            showLog += "\n[RETURNED " + numRows + " ROWS]";
        }

        if( error.getError() == null )
        {
            showLog += "\n[RESULT OK]";
        }

        // Falls back to standard output when there is no DataBase or it has no logger.
        if( ( dataBase != null ) && ( dataBase.logs != null ) )
        {
            dataBase.logs.sql( showLog );
        }
        else
        {
            System.out.println( showLog );
        }
    }

    // Cada nombre de parámetro fuera de un texto entre comillas pasa a ser un ? y su valor se
    // añade a values, en el orden en que aparece
    private String bindParams( String sql, List<String> values )
    {
        StringBuilder sb    = new StringBuilder();
        // quote holds the opening character while inside a literal or backtick identifier, and 0
        // otherwise.
        char          quote = 0;
        int           i     = 0;

        while( i < sql.length() )
        {
            char   c    = sql.charAt( i );
            String name = null;

            if( quote != 0 )
            {
                // A backslash inside quotes is copied together with the next character, so an
                // escaped quote does not end the literal.
                if( ( c == '\\' ) && ( i + 1 < sql.length() ) )
                {
                    sb.append( c );
                    c = sql.charAt( ++i );
                }
                else if( c == quote )
                {
                    quote = 0;
                }
            }
            else if( ( c == '\'' ) || ( c == '\"' ) || ( c == '`' ) )
            {
                quote = c;
            }
            else
            {
                // Names are matched without regard to case against the lower-case keys, and the
                // longest match wins: with no end delimiter, keys :id and :idx both match at :idx
                // and :idx is taken. Example: where a = :id: and b = ':id:' becomes where a = ?
                // and b = ':id:' with one value added.
                for( String key : params.keySet() )
                {
                    if( sql.regionMatches( true, i, key, 0, key.length() ) && ( ( name == null ) || ( key.length() > name.length() ) ) )
                    {
                        name = key;
                    }
                }
            }

            if( name != null )
            {
                sb.append( '?' );
                values.add( params.get( name ) );
                // The whole name is consumed, so no part of it reaches the output.
                i += name.length();
            }
            else
            {
                sb.append( c );
                i++;
            }
        }

        return sb.toString();
    }

    /**
     * Cuts the text at each semicolon that lies outside quotes and outside -- comments. Comment
     * text stays inside the sentence for execSql to strip. What follows the last semicolon is
     * always added, so a; b; yields a, then a space followed by b, then an empty string, which
     * execSql skips.
     */
    private static List<String> splitSentences( String sql )
    {
        List<String>  sentences = new ArrayList<>();
        StringBuilder sb        = new StringBuilder();
        boolean       inComment = false;
        char          quote     = 0;

        // Null input gives an empty list, so execQuery runs no sentence.
        if( sql == null )
        {
            return sentences;
        }

        for( int i = 0 ; i < sql.length() ; i++ )
        {
            char c = sql.charAt( i );

            if( inComment )
            {
                if( c == '\n' )
                {
                    inComment = false;
                }
            }
            else if( quote != 0 )
            {
                if( ( c == '\\' ) && ( i + 1 < sql.length() ) )
                {
                    sb.append( c );
                    c = sql.charAt( ++i );
                }
                else if( c == quote )
                {
                    quote = 0;
                }
            }
            else if( ( c == '\'' ) || ( c == '\"' ) || ( c == '`' ) )
            {
                quote = c;
            }
            else if( ( c == '-' ) && ( i + 1 < sql.length() ) && ( sql.charAt( i + 1 ) == '-' ) )
            {
                inComment = true;
            }
            else if( c == ';' )
            {
                sentences.add( sb.toString() );
                sb.setLength( 0 );
                // continue skips the append, so the semicolon itself is dropped from both
                // sentences.
                continue;
            }

            sb.append( c );
        }

        sentences.add( sb.toString() );

        return sentences;
    }

    /**
     * Runs the sentences in order and stops at the first error. When the connection is lost and
     * autoReconnect is on, it clears the error, reconnects and retries that same sentence once; a
     * second failure ends the loop. If all sentences succeed and the DataBase is in autocommit
     * mode with row changes pending, a commit is issued at the end.
     */
    public void execQuery( String sql, ErrorEx error )
    {
        List<String> sentences = splitSentences( sql );
        int        numSentences;
        int        i;

        numSentences = sentences.size();

        i = 0;

        while( ( error.getError() == null ) && ( i < numSentences ) )
        {
            execSql( sentences.get( i ), error );

            if( ( error.getError() != null ) && error.getError().equals("NOT_CONNECTED_ERROR") && dataBase.getAutoReconnect() )
            {
                error.clearErrors();

                dataBase.connect( error );

                if( error.getError() == null )
                {
                    execSql( sentences.get( i ), error );
                }
            }

            i++;
        }

        if( ( error.getError() == null ) && dataBase.autoCommit && ( dataBase.unCommitTransactions > 0 ) )
        {
            commit( error );
        }
    }

    /**
     * Runs the statement stored with setSql.
     */
    public void execQuery( ErrorEx error )
    {
        execQuery( this.sql, error );
    }

    /**
     * Goes through execSql, so the commit is logged and resets the pending counter.
     */
    public void commit( ErrorEx error )
    {
        execSql( "commit", error );
    }

    /**
     * Any error is recorded in a new ErrorEx that is not returned, so the caller can only see it
     * as a missing OK marker in the log.
     */
    public void rollback()
    {
        execSql( "rollback", new ErrorEx() );
    }

    /**
     * Closes the statement and then the result set, ignoring SQLExceptions. The references are
     * kept, so the cursor checks afterwards rely on resultSet.isClosed().
     */
    public void close()
    {
        try
        {
            if( stmt != null )
            {
                stmt.close();
            }
            if( resultSet != null )
            {
                resultSet.close();
            }
        }
        catch( SQLException e ) {}
    }

    /**
     * Reads the named column of the current row as a string. With no result set the Cell holds a
     * null value, and a failed read records the error and also returns a null-valued Cell.
     */
    public Cell fieldByName( String fieldName, ErrorEx error )
    {
        String fieldValue = null;

        try
        {
            if( resultSet != null )
            {
                fieldValue = resultSet.getString( fieldName  );
            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:FIELD_BY_NAME",
                            "TRACE:Query.fieldByName", "DESCRIPTION: No se ha podido obtener el campo \"" + fieldName + "\"",
                            "MESSAGE:" + e.getMessage(), "SQL:" + this.sql );
        }

        return new Cell( fieldName, fieldValue );
    }

    /**
     * columnIndex is 0-based and is turned into JDBC's 1-based index, so column 0 reads JDBC
     * column 1; the Cell is named with NumberToString's text form of the index.
     */
    public Cell fieldByColumn( int columnIndex, ErrorEx error )
    {
        String fieldValue = null;

        try
        {
            if( resultSet != null )
            {
                fieldValue = resultSet.getString( columnIndex + 1 );
            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:FIELD_BY_COLUMN",
                            "TRACE:Query.fieldByColumn", "DESCRIPTION: No se ha podido obtener el campo \"" + NumberToString.toString( columnIndex ) + "\"",
                            "MESSAGE:" + e.getMessage(), "SQL:" + this.sql );
        }

        return new Cell( NumberToString.toString( columnIndex ), fieldValue );
    }

    /**
     * Returns null when no query result is open or when reading the metadata fails.
     */
    public ResultSetMetaData getMetaData( ErrorEx error )
    {
        ResultSetMetaData metaData = null;

        try
        {
            if( resultSet != null )
            {
                metaData = resultSet.getMetaData();
            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:GET_META_DATA",
                            "TRACE:Query.getMetaData", "DESCRIPTION: No se han podido obtener los atributos MetaData",
                            "MESSAGE:" + e.getMessage(), "SQL:" + this.sql );
        }

        return metaData;
    }

    /**
     * Builds one text line for the current row: beginHeader, then each column wrapped in beginCell
     * and endCell, then endHeader, skipping any null marker. Decimal columns get their '.'
     * replaced by decimalPointSust, and html encodes each cell for XML. For a row holding 1 and
     * 2.5, rowToCsv gives 1;2,5; followed by CRLF. A SQL NULL cell is appended as the text null.
     * On a read error the row built so far is still returned with endHeader.
     */
    private String rowTo( String beginHeader, String endHeader, String beginCell, String endCell, char decimalPointSust, boolean html, ErrorEx error )
    {
        StringBuilder  row = new StringBuilder();
        int       cellType;
        String    cellContent;
        int       columnCount;

        // Cabecera
        if( beginHeader != null )
        {
            row.append( beginHeader );
        }

        try
        {
            if( resultSet != null )
            {
                columnCount = resultSet.getMetaData().getColumnCount();

                for( int i = 1 ; i <= columnCount ; i++ )
                {
                    // Apertura de celda
                    if( beginCell != null )
                    {
                        row.append( beginCell );
                    }

                    // Contenido de la celda
                    cellType    = resultSet.getMetaData().getColumnType( i );
                    cellContent = resultSet.getString( i );

                    // Tipos decimales (DOUBLE, DECIMAL, FLOAT, REAL)
                    if( ( cellType == Types.DOUBLE ) || ( cellType == Types.DECIMAL ) || ( cellType == Types.FLOAT ) || ( cellType == Types.REAL ) )
                    {
                        cellContent = StringUtils.substChar( cellContent, '.', decimalPointSust, StringUtils.SUBST_ONE, 0, true );
                    }

                    row.append( ( html && ( cellContent != null ) ) ? XmlUtils.encodeXml( cellContent ) : cellContent );

                    // Cierre de celda
                    if( endCell != null )
                    {
                        row.append( endCell );
                    }
                }

            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:ROW_TO", "TRACE:Query.rowTo",
                            "DESCRIPTION: No se ha podido obtener el registro",
                            "MESSAGE:" + e.getMessage(), "SQL:" + this.sql );
        }

        // Pie
        if( endHeader != null )
        {
            row.append( endHeader );
        }

        return row.toString();
    }

    /**
     * Gives the same cell values as rowTo without markers, indexed from 0; null when no result set
     * is open, and a failure partway leaves the remaining entries null.
     */
    private String[] rowToArray(char decimalPointSust, ErrorEx error )
    {
        String[]  row = null;
        int       cellType;
        String    cellContent;
        int       columnCount;

        try
        {
            if( resultSet != null )
            {
                columnCount = resultSet.getMetaData().getColumnCount();
                row         = new String[ columnCount ];

                for( int i = 1; i <= columnCount; i++ )
                {
                    cellType    = resultSet.getMetaData().getColumnType( i );
                    cellContent = resultSet.getString( i );

                    // Tipos decimales (DOUBLE, DECIMAL, FLOAT, REAL)
                    if( ( cellType == Types.DOUBLE ) || ( cellType == Types.DECIMAL ) || ( cellType == Types.FLOAT ) || ( cellType == Types.REAL ) )
                    {
                        cellContent = StringUtils.substChar( cellContent, '.', decimalPointSust, StringUtils.SUBST_ONE, 0, true );
                    }

                    row[ i - 1 ] = cellContent;
                }

            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:ROW_TO", "TRACE:Query.rowTo",
                            "DESCRIPTION: No se ha podido obtener el registro",
                            "MESSAGE:" + e.getMessage(), "SQL:" + this.sql );
        }

        return row;
    }

    /**
     * Uses the same framing as rowTo but with the column names from the metadata, so the header
     * matches the rows written in the same format.
     */
    private String headerTo( String beginHeader, String endHeader, String beginCell, String endCell, ErrorEx error )
    {
        StringBuilder  header = new StringBuilder();
        int       columnCount;

        // Cabecera
        if( beginHeader != null )
        {
            header.append( beginHeader );
        }

        try
        {
            if( resultSet != null )
            {
                columnCount = resultSet.getMetaData().getColumnCount();

                for( int i  = 1  ; i <= columnCount ; i++ )
                {
                    // Apertura de celda
                    if( beginCell != null )
                    {
                        header.append( beginCell );
                    }

                    // Contenido de la celda
                    header.append( resultSet.getMetaData().getColumnName( i ) );

                    // Cierre de celda
                    if( endCell != null )
                    {
                        header.append( endCell );
                    }
                }

            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:HEADER_TO",
                            "TRACE:Query.headerTo", "DESCRIPTION: No se ha podido obtener el registro",
                            "MESSAGE:" + e.getMessage(), "SQL:"  + this.sql );
        }

        // Pie
        if( endHeader != null )
        {
            header.append( endHeader );
        }

        return header.toString();
    }

    public String rowToString( ErrorEx error )
    {
        // Each cell is followed by a space and the row ends with CRLF; the decimal point is left
        // unchanged.
        return rowTo( null, "\r\n", null, " ", '.', false, error );
    }

    public String rowToHtml( ErrorEx error )
    {
        // Cells are escaped for XML and wrapped in td inside tr, with no line ending.
        return rowTo( "<tr>", "</tr>", "<td>", "</td>", '.', true, error );
    }

    public String rowToCsv( ErrorEx error )
    {
        // Puts a semicolon after every cell, uses a comma as the decimal separator, and ends the
        // row with CRLF.
        return rowTo( null, "\r\n", null, ";", ',', false, error );
    }

    public String[] rowToArray( ErrorEx error )
    {
        return rowToArray('.', error );
    }

    public String headerToString( ErrorEx error )
    {
        return headerTo( null, "\r\n", null, " ", error );
    }

    public String headerToHtml( ErrorEx error )
    {
        return headerTo( "<tr>", "</tr>", "<td>", "</td>", error );
    }

    public String headerToCsv( ErrorEx error )
    {
        return headerTo( null, "\r\n", null, ";", error );
    }

    /**
     * Returns the column names by 0-based position; null when no result set is open.
     */
    public String[] headerToArray( ErrorEx error )
    {
        String[] header = null;
        int      columnCount;


        try
        {
            if( resultSet != null )
            {
                columnCount = resultSet.getMetaData().getColumnCount();
                header      = new String[ columnCount ];

                for( int i = 1 ; i <= columnCount ; i++ )
                {
                    header[ i - 1 ] = resultSet.getMetaData().getColumnName( i );
                }
            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:HEADER_TO",
                                "TRACE:Query.headerTo", "DESCRIPTION: No se ha podido obtener el registro",
                                "MESSAGE:" + e.getMessage(), "SQL:" + this.sql );
        }

        return header;
    }

    /**
     * Applies one cursor move and returns what the JDBC call reports. The before-first and
     * after-last moves return false here because their JDBC calls return nothing. toRow is
     * 0-based: 0 goes to JDBC row 1, and -1 maps to absolute(0), which places the cursor before
     * the first row.
     */
    private boolean moveCurrentRow( int goToMode, int toRow, ErrorEx error )
    {
        boolean returnValue = false;

        try
        {
            // A null or closed result set, as after clear, close or a statement that is not a
            // query, is reported as an error and no move is made.
            if( ( resultSet == null ) || resultSet.isClosed() )
            {
                error.setError( "SQL_ERROR", "ACTION:EXEC_MOVE_CURRENT_ROW",
                                "TRACE:Query.moveCurrentRow", "MESSAGE: RESULTSET_NULL_OR_CLOSED",
                                "DESCRIPTION: La consulta está vacia o cerrada" );
            }
            else
            {
                switch( goToMode )
                {
                    case GOTO_BEFORE_FIRST:
                        // BeforeFirst
                        resultSet.beforeFirst();
                        break;
                    case GOTO_FIRST:
                        // First
                        returnValue = resultSet.first();
                        break;
                    case GOTO_PREVIOUS:
                        // Prevoius
                        returnValue = resultSet.previous();
                        break;
                    case GOTO_NEXT:
                        // Next
                        returnValue = resultSet.next();
                        break;
                    case GOTO_LAST:
                        // Last
                        returnValue = resultSet.last();
                        break;
                    case GOTO_AFTER_LAST:
                        // AfterLast
                        resultSet.afterLast();
                        break;
                    case GOTO_NUM_ROW:
                        // NumRow
                        returnValue = resultSet.absolute( toRow + 1 );
                        break;
                }
            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:EXEC_MOVE_CURRENT_ROW",
                            "TRACE:Query.moveCurrentRow", "MESSAGE:" + e.getMessage(),
                            "DESCRIPTION: Se ha producido un error al intentar accedir al registro '" + toRow +"'" );
        }

        return returnValue;
    }

    /**
     * Passes 0 as the row for moves that ignore it.
     */
    private boolean moveCurrentRow( int goToObject, ErrorEx error )
    {
        return moveCurrentRow( goToObject, 0, error );
    }

    public boolean beforeFirst( ErrorEx error )
    {
        return moveCurrentRow( GOTO_BEFORE_FIRST, error );
    }

    public boolean first( ErrorEx error )
    {
        return moveCurrentRow( GOTO_FIRST, error );
    }

    public boolean previos( ErrorEx error )
    {
        return moveCurrentRow( GOTO_PREVIOUS, error );
    }

    public boolean next( ErrorEx error )
    {
        return moveCurrentRow( GOTO_NEXT, error );
    }

    public boolean last( ErrorEx error )
    {
        return moveCurrentRow( GOTO_LAST, error );
    }

    public boolean afterLast( ErrorEx error )
    {
        return moveCurrentRow( GOTO_AFTER_LAST, error );
    }

    /**
     * numRow counts from 0, the same as fieldByColumn.
     */
    public boolean toRow( int numRow, ErrorEx error )
    {
        return moveCurrentRow( GOTO_NUM_ROW, numRow, error );
    }

    /**
     * Answers a position question without moving the cursor. With no open result set the cursor
     * counts as both before the first and after the last row, while isFirst and isLast are false,
     * so loops that test eof end at once.
     */
    private boolean getCurrentRow( int conditionObject, ErrorEx error )
    {
        boolean returnValue = false;

        try
        {
            switch( conditionObject )
            {
                case IS_BEFORE_FIRST :
                    // isBeforeFirst (sin consulta abierta se considera antes del primero)
                    returnValue = ( ( resultSet == null ) || resultSet.isClosed() ) || resultSet.isBeforeFirst();
                    break;
                case IS_FIRST :
                    // isFirst
                    returnValue = ( ( resultSet != null ) && ! resultSet.isClosed() ) && resultSet.isFirst();
                    break;
                case IS_LAST :
                    // isLast
                    returnValue = ( ( resultSet != null ) && ! resultSet.isClosed() ) && resultSet.isLast();
                    break;
                case IS_AFTER_LAST :
                    // isAfterLast (sin consulta abierta se considera después del último)
                    returnValue = ( ( resultSet == null ) || resultSet.isClosed() ) || resultSet.isAfterLast();
                    break;
            }
        }
        catch( SQLException e )
        {
            error.setError( "SQL_ERROR", "ACTION:GET_MOVE_CURRENT_ROW", "TRACE:Query.getCurrentRow",
                            "MESSAGE:" + e.getMessage(), "DESCRIPTION: No se ha podido acceder al registro seleccionado" );
         }

        return returnValue;
    }

    public boolean isBeforeFirst( ErrorEx error )
    {
        return getCurrentRow( IS_BEFORE_FIRST, error );
    }

    public boolean isFirst( ErrorEx error )
    {
        return getCurrentRow( IS_FIRST, error );
    }

    public boolean isLast( ErrorEx error )
    {
        return getCurrentRow( IS_LAST, error );
    }

    public boolean isAfterLast( ErrorEx error )
    {
        return getCurrentRow( IS_AFTER_LAST, error );
    }

    /**
     * Also true when the last query returned no rows; the -1 that other statements leave in
     * numRows does not count.
     */
    public boolean bof( ErrorEx error )
    {
        return getCurrentRow( IS_BEFORE_FIRST, error ) || ( numRows == 0 );
    }

    /**
     * Since the cursor already sits on the first row after execution, the loop that visits every
     * row is: while not eof, read, then next.
     */
    public boolean eof( ErrorEx error )
    {
        return getCurrentRow( IS_AFTER_LAST, error ) || ( numRows == 0 );
    }

    /**
     * Turns the name into its delimited, lower-case key before storing it: with the default ':'
     * marks, id, :id and :id: all become :id:, and ID becomes :id:. The delimiters are read at
     * call time, so set them before registering parameters.
     */
    private void setParamByName( String paramName, String paramValue )
    {
        String paramDelimiter;

        if( paramName == null )
        {
            return;
        }

        if( ( paramName.length() > 0 ) && ( paramName.charAt( 0 ) != paramStartDelimiter ) )
        {
            paramName = paramStartDelimiter + paramName;
        }

        if( ( paramEndDelimiter != 0 ) && ( paramName.length() > 0 ) && ( paramName.charAt( paramName.length() - 1 ) != paramEndDelimiter ) )
        {
            paramDelimiter = paramName + paramEndDelimiter;
        }
        else
        {
            paramDelimiter = paramName;
        }

        // El valor se pasa como parámetro al ejecutar la sentencia, nunca como texto SQL
        params.put( paramDelimiter.toLowerCase(), paramValue );
    }

    /**
     * Stores a text value as given.
     */
    public void paramByName( String paramName, String paramValue )
    {
        if( paramName == null )
        {
            return;
        }

        setParamByName( paramName, paramValue );
    }

    public void paramByName( String paramName, char paramValue )
    {
        paramByName( paramName, NumberToString.toString( paramValue ) );
    }

    public void paramByName( String paramName, byte paramValue )
    {
        setParamByName( paramName, NumberToString.toString( paramValue ) );
    }

    public void paramByName( String paramName, short paramValue )
    {
        setParamByName( paramName, NumberToString.toString( paramValue ) );
    }

    public void paramByName( String paramName, int paramValue )
    {
        setParamByName( paramName, NumberToString.toString( paramValue ) );
    }

    public void paramByName( String paramName, long paramValue )
    {
        setParamByName( paramName, NumberToString.toString( paramValue ) );
    }

    /**
     * NaN is stored as a null value.
     */
    public void paramByName( String paramName, float paramValue )
    {
        if( Float.isNaN( paramValue ) )
        {
            setParamByName( paramName, null );
        }
        else
        {
            setParamByName( paramName, NumberToString.toString( paramValue ) );
        }
    }

    /**
     * inSpain replaces the decimal point of the formatted number with a comma, so 2.5 is stored as
     * 2,5.
     */
    public void paramByName( String paramName, float paramValue, boolean inSpain )
    {
        String strValue;

        if( Float.isNaN( paramValue ) )
        {
            setParamByName( paramName, null );
        }
        else
        {
            strValue = NumberToString.toString( paramValue );

            if( inSpain )
            {
               strValue = StringUtils.substChar( strValue, '.', ',' );
            }

            setParamByName( paramName, strValue );
        }
    }

    /**
     * The value is rounded with MathEx.round to the given number of decimals before it is
     * formatted.
     */
    public void paramByName( String paramName, float paramValue, int decimales )
    {
        if( Float.isNaN( paramValue ) )
        {
            setParamByName( paramName, null );
        }
        else
        {
            setParamByName( paramName, NumberToString.toString( MathEx.round( paramValue, decimales ) ) );
        }
    }

    /**
     * NaN is stored as a null value.
     */
    public void paramByName( String paramName, double paramValue )
    {
        if( Double.isNaN( paramValue ) )
        {
            setParamByName( paramName, null );
        }
        else
        {
            setParamByName( paramName, NumberToString.toString( paramValue ) );
        }
    }

    /**
     * Same as the float form: NaN gives null, and inSpain turns the decimal point into a comma.
     */
    public void paramByName( String paramName, double paramValue, boolean inSpain )
    {
        String strValue;

        if( Double.isNaN( paramValue ) )
        {
            setParamByName( paramName, null );
        }
        else
        {
            strValue = NumberToString.toString( paramValue );

            if( inSpain )
            {
                strValue = StringUtils.substChar( strValue, '.', ',' );
            }

            setParamByName( paramName, strValue );
        }
    }

    /**
     * Rounded with MathEx.round before formatting; NaN gives null.
     */
    public void paramByName( String paramName, double paramValue, int decimales )
    {
        if( Double.isNaN( paramValue ) )
        {
            setParamByName( paramName, null );
        }
        else
        {
            setParamByName( paramName, NumberToString.toString( MathEx.round( paramValue, decimales ) ) );
        }
    }

    /**
     * Dates are sent as text in yyyy-MM-dd HH:mm:ss form; a null date stores a null value.
     */
    public void paramByName( String paramName, Date paramValue )
    {
        if( paramValue != null )
        {
            setParamByName( paramName, NumberToString.toString( paramValue, "yyyy-MM-dd HH:mm:ss" ) );
        }
        else
        {
            setParamByName( paramName, null );
        }
    }

    /**
     * The boolean is stored as the text NumberToString.toStringSN returns for it.
     */
    public void paramByName( String paramName, boolean paramValue )
    {
        setParamByName( paramName, NumberToString.toStringSN( paramValue ) );
    }

    /**
     * Closes the cursor and drops the DataBase and the statement text, so sentences executed
     * afterwards are reported as not connected; parameters and delimiters are kept.
     */
    public void clear()
    {
        close();

        dataBase  = null;
        sql       = null;
        resultSet = null;
    }

    /**
     * Uses findColumn and treats its exception as absence; false when no result set is open.
     */
    public boolean hasColumn( String columnName )
    {
        if( resultSet != null )
        {
            try
            {
                resultSet.findColumn( columnName );

                return true;
            }
            catch( SQLException sqle ) {}
        }

        return false;
    }

    public int getAffectedRows()
    {
        return affectedRows;
    }

    public DataBase getDataBase()
    {
        return dataBase;
    }

    public int getNumRows()
    {
        return numRows;
    }

    public String getSql()
    {
        return sql;
    }

    /**
     * True for an empty result and also for -1, the value left by statements that return no rows
     * and by runs that fail before a query completes.
     */
    public boolean isEmpty( ErrorEx error )
    {
        return ( numRows <= 0 );
    }

    /**
     * Set to 0 to use names with only a start mark; this affects only parameters registered
     * afterwards.
     */
    public void setParamEndDelimiter(char paramEndDelimiter)
    {
        this.paramEndDelimiter = paramEndDelimiter;
    }

    public void setParamStartDelimiter(char paramStartDelimiter)
    {
        this.paramStartDelimiter = paramStartDelimiter;
    }

    public void setSql( String sql )
    {
        this.sql = sql;
    }
}
