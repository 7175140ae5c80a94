/*
 * Abstract base for a table column: subclasses supply name, SQL type and value rendering, while
 * equality and hashing use name and type, so separate instances describing one column act as one
 * map key.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.column;

import java.util.Objects;

public abstract class Conlumn {
    public abstract String getConlumnName();

    public abstract String getType();

    public abstract String transformation(Object object);

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Conlumn) {
            Conlumn conlumn = (Conlumn) obj;
            return conlumn.getConlumnName().equals(this.getConlumnName()) & conlumn.getType().equals(this.getType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getConlumnName(), getType());
    }
}
