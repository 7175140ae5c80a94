/*
 * TEXT column variant reporting LONGTEXT; rendering and conditions come unchanged from
 * TextConlumn.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.column;

public class LongTextConlumn extends TextConlumn {
    public LongTextConlumn(String conlumnName) {
        super(conlumnName);
    }

    @Override
    public String getType() {
        return "LONGTEXT";
    }

}
