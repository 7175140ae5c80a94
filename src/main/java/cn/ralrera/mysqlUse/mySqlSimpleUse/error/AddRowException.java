/*
 * TableException subtype that only forwards a message and the causing SQLException.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.error;

import java.sql.SQLException;

public class AddRowException extends TableException {
    public AddRowException(String message, SQLException sqlException) {
        super(message, sqlException);
    }
}
