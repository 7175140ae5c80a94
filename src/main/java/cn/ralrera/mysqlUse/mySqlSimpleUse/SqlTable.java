/*
 * Links one database table to SQL text that is sent through SqlConnect's retrying statements. The
 * constructor creates the table with an auto-increment identifier primary key if it is absent, and
 * adds every requested column that information_schema does not list. query, add, Update and delete
 * then build SELECT, INSERT, UPDATE and DELETE strings from each column's name, type and
 * transformation. Rows are always addressed by the identifier column.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse;

import cn.ralrera.mysqlUse.mySqlSimpleUse.column.Conlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.error.AddRowException;
import cn.ralrera.mysqlUse.mySqlSimpleUse.error.CreateTableCxception;
import cn.ralrera.mysqlUse.mySqlSimpleUse.error.ModifyLineException;
import cn.ralrera.mysqlUse.mySqlSimpleUse.error.QueryTableException;
import cn.ralrera.mysqlUse.mySqlSimpleUse.queryCondition.QueryCondition;
import cn.ralrera.mysqlUse.mySqlSimpleUse.queryResults.QueryResults;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SqlTable {
    SqlConnect sqlConnect;
    String tableName;
    Set<Conlumn> ConlumnSet;

    SqlTable(SqlConnect sqlConnect, String tableName, Set<Conlumn> ConlumnSet) {
        this.sqlConnect = sqlConnect;
        this.tableName = tableName;
        // Copied, so later changes to the caller's set leave this table's column set unchanged.
        this.ConlumnSet = new HashSet<>(ConlumnSet);
        try (var statement = sqlConnect.getStatement()) {
            // A new table starts with only the identifier column; the loop below adds the others.
            // Existing tables keep any extra columns they already have.
            statement.execute("CREATE TABLE IF NOT EXISTS `" + tableName + "`(identifier INT PRIMARY KEY AUTO_INCREMENT)");
            // The current schema name limits the information_schema lookup, so a table with the
            // same name in another database is not counted.
            var resultSet = statement.executeQuery("select database() dbName");
            resultSet.next();
            String dbName = resultSet.getString("dbName");//获取当前数据库名称
            Set<String> coluumnNameSet = new HashSet<>();
            resultSet = statement.executeQuery("select COLUMN_NAME from information_schema.COLUMNS where table_name = '" + tableName + "' AND Table_Schema = '" + dbName + "'");
            while (resultSet.next()) {
                coluumnNameSet.add(resultSet.getString("COLUMN_NAME"));
            }
            // Each requested column whose name is missing gets ALTER TABLE ADD COLUMN with its
            // getType text. A column that already exists is left alone, even if its type differs.
            for (Conlumn conlumn : ConlumnSet) {
                if (coluumnNameSet.contains(conlumn.getConlumnName()))
                    continue;
                statement.execute("alter table `" + tableName + "` add column `" + conlumn.getConlumnName() + "` " + conlumn.getType());
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            // Wrapped in CreateTableCxception, which must be unchecked because the constructor
            // declares no checked exceptions.
            throw new CreateTableCxception("创建表格命令执行异常", throwables);
        }
    }

    /**
     * For columns {v} and conditions {c1, c2} on table t this builds "select identifier,`v` from
     * `t` where c1 AND c2". identifier is always selected first, and each condition contributes
     * its toString text.
     */
    public QueryResults query(Set<Conlumn> conlumnSet, Set<QueryCondition> queryConditionSet) {
        try (var statement = sqlConnect.getStatement()) {
            StringBuilder command = new StringBuilder("select");
            command.append(" ");
            var conlumniterator = conlumnSet.iterator();
            command.append("identifier");
            while (conlumniterator.hasNext()) {
                command.append(",`").append(conlumniterator.next().getConlumnName()).append("`");
            }
            command.append(" ");
            command.append("from");
            command.append(" `").append(tableName).append("` ");
            command.append("where");
            command.append(" ");
            var queryConditionIterator = queryConditionSet.iterator();
            // At least one condition is required: an empty set makes next() throw
            // NoSuchElementException. Conditions are joined in the set's iteration order.
            QueryCondition queryCondition = queryConditionIterator.next();
            command.append(queryCondition.toString());
            while (queryConditionIterator.hasNext()) {
                command.append(" AND ");
                command.append(queryConditionIterator.next().toString());
            }
            ResultSet resultSet = statement.executeQuery(command.toString());
            // The same column set is passed on, so the results can be read back per column.
            return new QueryResults(resultSet, conlumnSet);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            throw new QueryTableException("执行查询命令时出现异常。", throwables);
        }
    }

    /**
     * This overload and the next two wrap a single column or condition in a one-element set and
     * delegate to the set-based query.
     */
    public QueryResults query(Conlumn conlumn, Set<QueryCondition> queryConditionSet) {
        Set<Conlumn> conlumnSet = new HashSet<>();
        conlumnSet.add(conlumn);
        return query(conlumnSet, queryConditionSet);
    }

    public QueryResults query(Set<Conlumn> conlumnSet, QueryCondition queryCondition) {
        Set<QueryCondition> queryConditionSet = new HashSet<>();
        queryConditionSet.add(queryCondition);
        return query(conlumnSet, queryConditionSet);
    }

    public QueryResults query(Conlumn conlumn, QueryCondition queryCondition) {
        Set<Conlumn> conlumnSet = new HashSet<>();
        conlumnSet.add(conlumn);
        return query(conlumnSet, queryCondition);
    }

    /**
     * A row {k:"a", v:1.5} on table t becomes "INSERT INTO `t`(`k`,`v`) VALUES (x,y)", where x and
     * y are the transformation outputs. Both lists come from the same loop, so names and values
     * stay in matching order.
     */
    public void add(Map<Conlumn, Object> row) {
        StringBuilder front = new StringBuilder("INSERT INTO `" + tableName + "`(");
        StringBuilder behind = new StringBuilder(" VALUES (");
        for (Conlumn conlumn : row.keySet()) {
            Object obj = row.get(conlumn);
            front.append("`").append(conlumn.getConlumnName()).append("`,");
            behind.append(conlumn.transformation(obj)).append(",");
        }
        // Drops the trailing comma left by the loop from each list before closing it.
        front.deleteCharAt(front.length() - 1);
        front.append(")");
        behind.deleteCharAt(behind.length() - 1);
        behind.append(")");
        try (var statement = sqlConnect.getStatement()) {
            statement.execute(front + behind.toString());
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            throw new AddRowException("没有某列，或某列数据错误", throwables);
        }
    }

    public void add(Conlumn conlumn, Object obj) {
        Map<Conlumn, Object> row = new HashMap<>(1);
        row.put(conlumn, obj);
        add(row);
    }

    /**
     * Returns false on SQLException instead of throwing. It also returns true when no row had that
     * identifier.
     */
    public boolean delete(int ID) {
        try (var statement = sqlConnect.getStatement()) {
            statement.execute("DELETE FROM `" + tableName + "` WHERE identifier=" + ID);
            return true;
        } catch (SQLException throwables) {
            return false;
        }
    }

    /**
     * For identifier 7 and a row {v:2} this builds "UPDATE `t` SET `v`=x WHERE identifier=7",
     * where x is the transformation output. Only the listed columns change.
     */
    public void Update(int ID, Map<Conlumn, Object> row) {
        StringBuilder stringBuilder = new StringBuilder("UPDATE `" + tableName + "` SET ");
        for (Conlumn conlumn : row.keySet()) {
            Object obj = row.get(conlumn);
            stringBuilder.append("`").append(conlumn.getConlumnName()).append("`=").append(conlumn.transformation(obj)).append(",");
        }
        // Removes the comma after the last assignment, before the WHERE clause.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append(" WHERE identifier=").append(ID);
        try (var statement = sqlConnect.getStatement()) {
            statement.execute(stringBuilder.toString());
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            throw new ModifyLineException("表格中没有某一列或某一列的数据错误", throwables);
        }
    }
}
