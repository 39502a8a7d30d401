// Stand-in for mMySQL's Callback: what a caller does with the result of a statement.
package ru.velrira.mmysql;

import java.sql.SQLException;

@FunctionalInterface
public interface Callback<T> {
    void call(T result) throws SQLException;
}
