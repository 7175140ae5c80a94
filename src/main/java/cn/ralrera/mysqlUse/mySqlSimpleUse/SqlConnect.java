/*
 * Holds one JDBC connection and recovers it automatically when it drops. A static block loads the
 * MySQL driver class; if it is missing, it extracts a driver jar bundled as a resource into a
 * local folder and adds that jar to the class path. getStatement hands out sqlStatement wrappers
 * whose execute and executeQuery retry up to ten times, checking and reconnecting between
 * attempts. SqlTable objects obtained through getTable all share this connection.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse;

import cn.ralrera.mysqlUse.mySqlSimpleUse.column.Conlumn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLNonTransientException;
import java.sql.Statement;
import java.util.Set;

public class SqlConnect implements AutoCloseable {
    static {
        //找不到驱动时，从自带的jar资源中释放驱动并加入类路径
        System.out.println("欢迎使用MysqlSimpleUse1.18，开源地址：https://git.example/someone/MysqlSimpleUse");
        try {
            // Loading the class registers the driver with DriverManager; the bundled jar is only
            // used when this fails.
            Class.forName("com.mysql.cj.jdbc.Driver");
        } catch (ClassNotFoundException s) {
            try {
                Path cache = Paths.get("mysql数据库驱动");
                File file = new File(cache.toFile(), "mysql-connector-java-8.0.16.jar");
                // An already extracted jar is reused, so extraction happens once per working
                // directory.
                if (!file.exists()) {
                    System.out.println("释放mysql数据库驱动程序到:" + file.getAbsoluteFile());
                    URL url = SqlConnect.class.getClassLoader().getResource("mysql-connector-java-8.0.16.jar");
                    assert url != null;
                    InputStream inputStream = url.openStream();
                    cache.toFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // Copies the resource one byte at a time until read returns -1 at end of
                    // stream.
                    while (true) {
                        int i = inputStream.read();
                        if (i == -1) break;
                        fileOutputStream.write(i);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                }
                // After the jar joins the class path, loading is tried again. Any failure is only
                // printed, so class initialization still succeeds and the problem shows up later
                // when a connection is opened.
                DependencyLoader.addToClassPath(file.toPath());
                Class.forName("com.mysql.cj.jdbc.Driver");
            } catch (ReflectiveOperationException | IOException e) {
                e.printStackTrace();
                System.out.println("无法加载数据库驱动程序！");
            }
        }
    }
    /**
     * Replaced by reconnecting, so other code reads this field on each use rather than keeping its
     * own reference.
     */
    Connection connection;
    /**
     * URL, user and password are kept so that reconnecting can open a fresh connection with the
     * same settings.
     */
    String url;
    String user;
    String password;

    public SqlConnect(String url, String user, String password) throws SQLException {
        this.url = url;
        this.user = user;
        this.password = password;
        connection = DriverManager.getConnection(url, user, password);
    }

    public SqlTable getTable(String tableName, Set<Conlumn> ConlumnSet) {
        return new SqlTable(this, tableName, ConlumnSet);
    }

    @Override
    public void close() throws Exception {
        this.connection.close();
    }

    /**
     * Returns nothing, but checks the connection with a 10-second timeout and calls reconnecting
     * when it is not valid. An exception thrown by the check counts as invalid.
     */
    public void isValid() throws SQLException {
        boolean effective = false;
        try {
            effective = connection.isValid(10);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        if (effective) return;
        reconnecting();
    }

    /**
     * Synchronized, with a second check, so that when several threads find the connection dead
     * only the first one reconnects. The others see a valid connection once they get the lock. It
     * makes up to ten attempts one second apart, then throws.
     */
    private synchronized void reconnecting() throws SQLException {
        boolean effective = false;
        try {
            effective = connection.isValid(10);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        if (effective) return;//防止重复
        for (int i = 0; i < 10; i++) {
            System.out.println("与数据连接已断开，正在尝试重新连接。");
            try {
                connection = DriverManager.getConnection(url, user, password);
                System.out.println("连接成功！");
                return;
            } catch (SQLException throwables) {
                throwables.printStackTrace();
                System.out.println("连接失败！");
            }
            waitOneSecond();
        }
        throw new SQLException("重新连接失败超过10次！");
    }

    /**
     * An interrupt is printed and swallowed, so the pause can be shorter than a second.
     */
    private static void waitOneSecond() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    /**
     * Loops until a statement is created. After each failure isValid either restores the
     * connection or throws once reconnecting gives up, which ends the loop.
     */
    sqlStatement getStatement() throws SQLException {
        while (true) {
            try {
                return new sqlStatement(connection.createStatement());
            } catch (SQLException throwables) {
                throwables.printStackTrace();
                System.out.println("数据库连接可能出现问题，稍后尝试重新连接。");
                isValid();
            }
        }
    }

    /**
     * A non-static inner class, so it can call the outer isValid and getStatement and reach the
     * current connection.
     */
    class sqlStatement implements AutoCloseable {
        Statement statement;

        sqlStatement(Statement statement) {
            this.statement = statement;
        }

        void reconnecting(SQLException e) throws SQLException {
            // Non-transient errors other than connection errors come from the command itself and
            // are rethrown at once. Everything else is treated as a connection problem.
            if (e instanceof SQLNonTransientException && !(e instanceof SQLNonTransientConnectionException)) throw e;//命令本身有错，重发无用
            System.out.println("与数据库通信时发生错误，正在自动修正。");
            waitOneSecond();
            isValid();
            // The old statement may belong to a replaced connection, so it is closed and a new
            // statement from the current connection takes its place before the retry.
            close();
            statement = getStatement().statement;
        }

        public void execute(String s) throws SQLException {
            // Allows up to ten attempts. For example, nine recoverable failures followed by a
            // success returns normally after printing retries 1 to 9, while ten failures throw.
            for (int i = 0; i < 10; i++) {
                if (i > 0) {
                    System.out.println("重新向数据库发送命令，第" + i + "次。");
                }
                try {
                    statement.execute(s);
                    return;//成功
                } catch (SQLException e) {
                    e.printStackTrace();
                    reconnecting(e);
                }
            }
            throw new SQLException("命令发生失败超过10次！");
        }

        public ResultSet executeQuery(String s) throws SQLException {
            for (int i = 0; i < 10; i++) {
                if (i > 0) {
                    System.out.println("重新向数据库发送命令，第" + i + "次。");
                }
                try {
                    // The returned ResultSet belongs to this statement, so it is only readable
                    // while the statement stays open.
                    return statement.executeQuery(s);
                } catch (SQLException e) {
                    e.printStackTrace();
                    reconnecting(e);
                }
            }
            throw new SQLException("命令发生失败超过10次！");
        }

        @Override
        public void close() {
            try {
                statement.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
                System.out.println("关闭连接出错");
            }
        }
    }
}
