/*
 * Comparison operators whose toString gives the SQL symbol that the column classes place between
 * column name and value.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.column;

public enum Operator {
    等于, 不等于, 大于, 小于, 大于等于, 小于等于;

    @Override
    public String toString() {
        switch (this) {
            case 等于:
                return "=";
            case 小于:
                return "<";
            case 大于:
                return ">";
            case 不等于:
                return "<>";
            case 大于等于:
                return ">=";
            case 小于等于:
                return "<=";
        }
        // Needed to compile, since a switch over an enum is not treated as exhaustive.
        throw new IllegalArgumentException();
    }
}
