/*
 * Column of SQL type TEXT whose values render as single-quoted string literals, with an equality
 * condition built from that same rendering.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.column;

import cn.ralrera.mysqlUse.mySqlSimpleUse.queryCondition.QueryCondition;

public class TextConlumn extends Conlumn {
    String ConlumnName;

    public TextConlumn(String conlumnName) {
        this.ConlumnName = conlumnName;
    }

    @Override
    public String getConlumnName() {
        return ConlumnName;
    }

    @Override
    public String getType() {
        return "TEXT";
    }

    @Override
    public String transformation(Object object) {
        String string = (String) object;
        // Backslashes are doubled before quotes are escaped, so the new escape characters are not
        // doubled again: a'b becomes 'a\'b' and a\b becomes 'a\\b'.
        return "'" + string.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'") + "'";
    }

    /**
     * String.valueOf turns a null argument into the text null, so it renders as 'null' instead of
     * failing.
     */
    public QueryCondition getEqualCondition(final String sting) {
        return new QueryCondition() {
            @Override
            public String toString() {
                // value is quoted and escaped
                return "`" + ConlumnName + "`=" + transformation(String.valueOf(sting));
            }
        };
    }

}
