package com.galtebex.tlx10.common.persistence;

/**
 * Mapping database dialects: the name is the option offered by the Dialect setting, the value is
 * what is stored and handed to Hibernate as hibernate.dialect.
 */
public enum DatabaseDialect
{
    H2("H2", "org.hibernate.dialect.H2Dialect"),
    ORACLE("Oracle", "org.hibernate.dialect.OracleDialect"),
    /**
     * The stored value names the 2012 dialect; UnitOfWork hands Hibernate SQLServerDialect instead.
     */
    SQL_SERVER("SQL Server (2012+)", "org.hibernate.dialect.SQLServer2012Dialect");

    /**
     * Updating the Dialect setting matches this name; the stored value is the Hibernate class, for
     * example "Oracle" is stored as the OracleDialect class name.
     */
    private final String name;
    private final String value;

    DatabaseDialect(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
