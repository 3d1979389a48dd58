package com.evvenix.component.db;

/**
 * A table of the download database, as TableManager creates and drops it.
 */
public interface TableString {
    int getTableVersion();

    String getTableName();

    String getCreateTableString();
}
