/*
 * Unchecked exception that keeps a message and its SQLException as the cause.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.error;

import java.sql.SQLException;

public class TableException extends RuntimeException {
    public TableException(String message, SQLException sqlException) {
        super(message, sqlException);
    }
}
