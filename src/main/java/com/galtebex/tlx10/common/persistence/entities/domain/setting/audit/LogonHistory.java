/*
 * Maps one row of the LOGONACTIONS table, recording a logon-related action with the client IP
 * address, browser, both user names, the environment and when it happened. Values are set only by
 * the public constructor and read back through the getters.
 */
package com.galtebex.tlx10.common.persistence.entities.domain.setting.audit;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import java.util.Date;

@Entity
@Table(name = "LOGONACTIONS")
public class LogonHistory {

    /**
     * Unlike ADMINACTIONS, the column ID here is this table's own key, drawn one value at a time
     * from SEQ_LOGON_HISTORY_ACTION.
     */
    @Id
    @SequenceGenerator(name = "logonActionHistorySequence", sequenceName = "SEQ_LOGON_HISTORY_ACTION", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "logonActionHistorySequence")
    @Column(name = "ID")
    private Long id;

    /**
     * Optimistic-lock counter kept by the provider. The constructor leaves it at 0.
     */
    @Version
    @Column(name = "VERSION")
    private int version;

    @Column(name = "ACTION")
    private String action;

    @Column(name = "IP")
    private String ipAddress;

    @Column(name = "JDENAME")
    private String mappedUserName;

    @Column(name = "WINDOWSNAME")
    private String userName;

    @Column(name = "BROWSER")
    private String browser;

    @Column(name = "OCCURRED_DATE")
    private Date occurrenceDate;

    @Column(name = "ENVIRONMENT")
    private String environment;

    protected LogonHistory() {

    }

    /**
     * Every argument except occurrenceDate is a String, so swapping a pair such as mappedUserName
     * and userName still compiles and stores each value in the wrong column.
     */
    public LogonHistory(String action, String ipAddress, String mappedUserName, String userName, String browser, Date occurrenceDate, String environment) {
        this.action = action;
        this.ipAddress = ipAddress;
        this.mappedUserName = mappedUserName;
        this.userName = userName;
        this.browser = browser;
        this.occurrenceDate = occurrenceDate;
        this.environment = environment;
    }

    public String getAction() {
        return action;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMappedUserName() {
        return mappedUserName;
    }

    public String getUserName() {
        return userName;
    }

    public String getBrowser() {
        return browser;
    }

    public Date getOccurrenceDate() {
        return occurrenceDate;
    }

    public String getEnvironment() {
        return environment;
    }
}
