package com.evnovex.imwhooser.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.UUID;

/**
 * One record waiting to be sent to ELZA, row in elza_queue: either an entity (its current
 * revision is sent) or a fund with its action. The status holds the error of the last failed send.
 */
@Entity
@Table(name = "elza_queue")
public class ElzaQueue {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "queue_id")
    private Long id;

    @ManyToOne
    @JoinColumn(name = "entity_id")
    private EntityData entityData;

    @ManyToOne
    @JoinColumn(name = "fund_id")
    private PvFund fund;

    @Enumerated(EnumType.STRING)
    private ActionEnum action;

    private UUID requestId;

    private String status;

    protected ElzaQueue() {
    }

    public ElzaQueue(EntityData entityData) {
        this.entityData = entityData;
    }

    public ElzaQueue(PvFund fund, ActionEnum action) {
        this.fund = fund;
        this.action = action;
    }

    public Long getId() {
        return id;
    }

    public EntityData getEntityData() {
        return entityData;
    }

    public Long getEntityId() {
        return entityData == null ? null : entityData.getId();
    }

    public PvFund getFund() {
        return fund;
    }

    public ActionEnum getAction() {
        return action;
    }

    public UUID getRequestId() {
        return requestId;
    }

    public void setRequestId(UUID requestId) {
        this.requestId = requestId;
    }

    public String getStatus() {
        return status;
    }
}
