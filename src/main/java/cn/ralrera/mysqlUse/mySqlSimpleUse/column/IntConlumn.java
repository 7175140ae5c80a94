/*
 * Column of SQL type INT whose values must be Integer objects, with comparison conditions against
 * an int literal.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.column;

import cn.ralrera.mysqlUse.mySqlSimpleUse.queryCondition.QueryCondition;

public class IntConlumn extends Conlumn {
    String ConlumnName;

    public IntConlumn(String conlumnName) {
        this.ConlumnName = conlumnName;
    }

    @Override
    public String getConlumnName() {
        return ConlumnName;
    }

    @Override
    public String getType() {
        return "INT";
    }

    @Override
    public String transformation(Object object) {
        // The cast throws ClassCastException for any other boxed type, such as a Long.
        return ((Integer) object).toString();
    }

    /**
     * For column age with 小于 and 18 the condition renders as `age`<18, the number unquoted.
     */
    public QueryCondition getCondition(final Operator operator, final int value) {
        return new QueryCondition() {
            @Override
            public String toString() {
                return "`" + ConlumnName + "`" + operator.toString() + value;
            }
        };
    }

}
