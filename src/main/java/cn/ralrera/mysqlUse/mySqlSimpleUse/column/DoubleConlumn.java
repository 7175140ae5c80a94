/*
 * Column of SQL type DOUBLE that renders values with toString and builds comparison conditions
 * against a literal number.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.column;

import cn.ralrera.mysqlUse.mySqlSimpleUse.queryCondition.QueryCondition;

public class DoubleConlumn extends Conlumn {
    String ConlumnName;

    public DoubleConlumn(String conlumnName) {
        this.ConlumnName = conlumnName;
    }

    @Override
    public String getConlumnName() {
        return ConlumnName;
    }

    @Override
    public String getType() {
        return "DOUBLE";
    }

    @Override
    public String transformation(Object object) {
        return object.toString();
    }

    /**
     * The text is built on each toString call; for column price with 大于等于 and 2.5 it reads
     * `price`>=2.5.
     */
    public QueryCondition getCondition(final Operator operator, final double value) {
        return new QueryCondition() {
            @Override
            public String toString() {
                return "`" + ConlumnName + "`" + operator.toString() + value;
            }
        };
    }

}
