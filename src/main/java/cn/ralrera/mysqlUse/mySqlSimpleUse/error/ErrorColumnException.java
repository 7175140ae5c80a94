/*
 * TableException subtype that QueryResults throws when reading a result set fails.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.error;

import java.sql.SQLException;

public class ErrorColumnException extends TableException {
    public ErrorColumnException(String message, SQLException sqlException) {
        super(message, sqlException);
    }
}
