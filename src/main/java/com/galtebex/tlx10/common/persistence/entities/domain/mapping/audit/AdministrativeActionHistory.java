/*
 * Maps one row of the ADMINACTIONS table. Each row records one administrative action on a user
 * mapping, together with a copy of that mapping's details at that moment. Every value arrives
 * through the public constructor and there are no setters, so a row is written once and then only
 * read back through the getters.
 */
package com.galtebex.tlx10.common.persistence.entities.domain.mapping.audit;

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
@Table(name = "ADMINACTIONS")
public class AdministrativeActionHistory {

    /**
     * The key comes from SEQ_ADMIN_HISTORY_ACTION with allocationSize 1, so each new row takes the
     * next sequence value and no block of ids is cached in memory.
     */
    @Id
    @SequenceGenerator(name = "administrativeActionHistorySequence", sequenceName = "SEQ_ADMIN_HISTORY_ACTION", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "administrativeActionHistorySequence")
    @Column(name = "ACTION_ID")
    private Long id;
    
    /**
     * Optimistic-lock counter kept by the persistence provider. The constructor leaves it at the
     * Java default 0, and the provider advances it on each update.
     */
    @Version
    @Column(name = "VERSION")
    private int version;
    
    @Column(name = "ACTION")
    private String action;
    
    @Column(name = "TYPE")
    private String type;
    
    @Column(name = "USERID")
    private String databaseUserName;
    
    @Column(name = "ACTION_DATE")
    private Date occurrenceDate;
    
    /**
     * Holds the id of the mapping this action refers to, in a column named ID, while the row's own
     * key lives in ACTION_ID.
     */
    @Column(name = "ID")
    private Long userMappingId;
    
    @Column(name = "WINDOWSUSER")
    private String userName;
    
    @Column(name = "JDEUSER")
    private String mappedUserName;
    
    @Column(name = "EMAIL")
    private String email;
    
    @Column(name = "LOGGEDUSER")
    private String loggedUser;

    /**
     * No-argument constructor that the persistence provider uses when it loads rows.
     */
    protected AdministrativeActionHistory() {

    }

    public AdministrativeActionHistory(String action, String type, String databaseUserName, Date occurrenceDate, Long userMappingId, String userName, String mappedUserName, String email, String loggedUser) {
        this.action = action;
        this.type = type;
        this.databaseUserName = databaseUserName;
        this.occurrenceDate = occurrenceDate;
        this.userMappingId = userMappingId;
        this.userName = userName;
        this.mappedUserName = mappedUserName;
        this.email = email;
        this.loggedUser = loggedUser;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getDatabaseUserName() {
        return databaseUserName;
    }

    public Date getOccurrenceDate() {
        return occurrenceDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getMappedUserName() {
        return mappedUserName;
    }

    public String getEmail() {
        return email;
    }

    public String getLoggedUser() {
        return loggedUser;
    }

}
