/*
 * JPA entity for the USER_SESSIONS table that ties a session id to the principal owning it, along
 * with when the session was created and when its latest request came in; the extra index on the
 * principal column lets rows be found by user as well as by session id.
 */
package com.galtebex.tlx10.common.persistence.entities.domain.mapping;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.time.Instant;

/**
 * Maps the session id with its user.
 */
@Entity
@Table(name = "USER_SESSIONS", indexes = {
        @Index(columnList = "principal")
})
public class UserSession {
    // Primary key; updatable = false keeps it out of JPA UPDATE statements, so a session row keeps
    // its id once stored.
    @Id
    @Column(name = "SESSION_ID", nullable = false, updatable = false)
    private String sessionId;

    @Column(name = "PRINCIPAL", nullable = false)
    private String principal;

    @Column(name = "LAST_REQUEST", nullable = false)
    private Instant lastRequest;

    @Column(name = "CREATION_TIME", nullable = false)
    private Instant creationTime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public Instant getLastRequest() {
        return lastRequest;
    }

    public void setLastRequest(Instant lastRequest) {
        this.lastRequest = lastRequest;
    }

    public Instant getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Instant creationTime) {
        this.creationTime = creationTime;
    }
}
