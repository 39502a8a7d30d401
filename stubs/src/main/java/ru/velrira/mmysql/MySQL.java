// Stand-in for mMySQL: one JDBC connection through the MariaDB driver; statements run on the calling thread
// or, in order, on one worker thread; errors of a statement are printed to the console with its SQL.
package ru.velrira.mmysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class MySQL {
    private final Connection connection;
    private final ExecutorService worker;
    /** Statements run one at a time on the connection, whichever thread runs them. */
    private final Object lock = new Object();

    private MySQL(String pluginName, Connection connection) {
        this.connection = connection;
        this.worker = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "mMySQL worker of " + pluginName);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Opens the connection; a failure is printed to the console and thrown unchecked. */
    public static MySQL get(JavaPlugin plugin, String host, int port, String database, String username, String password) {
        String url = "jdbc:mariadb://" + host + ":" + port + "/" + database;
        try {
            return new MySQL(plugin.getName(), DriverManager.getConnection(url, username, password));
        } catch (SQLException e) {
            Bukkit.print("[mMySQL] Could not connect to " + url + " as " + username + ": " + e.getMessage());
            throw new IllegalStateException("Could not connect to " + url, e);
        }
    }

    /** Runs an update on the calling thread. */
    public void executeSync(String sql, Object... params) {
        update(sql, params);
    }

    /** Runs an update on the calling thread, then gives the callback the generated key if any, else the update count. */
    public void executeSync(String sql, Callback<Long> callback, Object... params) {
        Long result = update(sql, params);
        if (result == null || callback == null) return;
        try {
            callback.call(result);
        } catch (SQLException e) {
            printError(sql, e);
        }
    }

    /** Runs an update on the worker thread, after the statements given to it before. */
    public void execute(String sql, Object... params) {
        try {
            worker.execute(() -> update(sql, params));
        } catch (RejectedExecutionException e) {
            Bukkit.print("[mMySQL] The connection is closed; not run: " + sql);
        }
    }

    /** Runs a query on the calling thread and gives its rows to the callback. */
    public void executeQuery(String sql, Callback<ResultSet> callback, Object... params) {
        synchronized (lock) {
            try (PreparedStatement st = prepare(sql, false, params); ResultSet rs = st.executeQuery()) {
                callback.call(rs);
            } catch (SQLException e) {
                printError(sql, e);
            }
        }
    }

    /** Waits for the statements pending on the worker, then closes the connection. */
    public void disconnect() {
        worker.shutdown();
        try {
            while (!worker.awaitTermination(10, TimeUnit.SECONDS))
                Bukkit.print("[mMySQL] Waiting for the pending statements");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (lock) {
            try {
                connection.close();
            } catch (SQLException e) {
                Bukkit.print("[mMySQL] Could not close the connection: " + e.getMessage());
            }
        }
    }

    /** The generated key if any, else the update count; null when the statement failed. */
    private Long update(String sql, Object[] params) {
        synchronized (lock) {
            try (PreparedStatement st = prepare(sql, true, params)) {
                int count = st.executeUpdate();
                try (ResultSet keys = st.getGeneratedKeys()) {
                    if (keys != null && keys.next()) return keys.getLong(1);
                }
                return (long) count;
            } catch (SQLException e) {
                printError(sql, e);
                return null;
            }
        }
    }

    private PreparedStatement prepare(String sql, boolean keys, Object[] params) throws SQLException {
        PreparedStatement st = keys ? connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
                : connection.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
        } catch (SQLException e) {
            st.close();
            throw e;
        }
        return st;
    }

    private static void printError(String sql, SQLException e) {
        Bukkit.print("[mMySQL] Error in statement \"" + sql + "\": " + e.getMessage());
    }
}
