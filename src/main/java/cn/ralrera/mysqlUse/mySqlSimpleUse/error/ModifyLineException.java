/*
 * TableException subtype that passes a message and its causing SQLException to the parent.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.error;

import java.sql.SQLException;

public class ModifyLineException extends TableException {
    public ModifyLineException(String message, SQLException sqlException) {
        super(message, sqlException);
    }
}
