/*
 * TableException subtype that passes a message and its causing SQLException to the parent.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.error;

import java.sql.SQLException;

public class QueryTableException extends TableException {

    public QueryTableException(String message, SQLException sqlException) {
        super(message, sqlException);
    }

}
