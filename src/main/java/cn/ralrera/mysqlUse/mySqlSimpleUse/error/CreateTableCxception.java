/*
 * TableException subtype that passes a message and its causing SQLException to the parent.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.error;

import java.sql.SQLException;

public class CreateTableCxception extends TableException {
    public CreateTableCxception(String message, SQLException sqlException) {
        super(message, sqlException);
    }
}
