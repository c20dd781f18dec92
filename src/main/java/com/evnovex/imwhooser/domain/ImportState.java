/*
 * JPA entity holding one row of imw_state: a generated key, two record ids, the current StageEnum
 * value, and start and finish times, all read and written through plain getters and setters.
 */
package com.evnovex.imwhooser.domain;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Table;

import java.time.ZonedDateTime;

@Entity
@Table(name = "imw_state")
public class ImportState {

    /**
     * With IDENTITY generation the id stays null until the row is inserted and the database
     * returns the key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "state_id")
    private Long id;

    /**
     * Held as a bare Long rather than a relation, so loading this entity fetches no related record
     * for it.
     */
    @JoinColumn(name = "last_record_id", nullable = false)
    private Long lastRecordId;

    /**
     * Stored as the constant's name, so renaming or removing a StageEnum constant breaks existing
     * rows, while reordering constants does not.
     */
    @JoinColumn(nullable = false)
    @Enumerated(EnumType.STRING)
    private StageEnum stage;

    @JoinColumn(name = "stage_last_id")
    private Long stageLastId;

    @JoinColumn(name = "start_time", nullable = false)
    private ZonedDateTime startTime;

    @JoinColumn(name = "finish_time", nullable = false)
    private ZonedDateTime finishTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLastRecordId() {
        return lastRecordId;
    }

    public void setLastRecordId(Long lastRecordId) {
        this.lastRecordId = lastRecordId;
    }

    public StageEnum getStage() {
        return stage;
    }

    public void setStage(StageEnum stage) {
        this.stage = stage;
    }

    public Long getStageLastId() {
        return stageLastId;
    }

    public void setStageLastId(Long stageLastId) {
        this.stageLastId = stageLastId;
    }

    public ZonedDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(ZonedDateTime startTime) {
        this.startTime = startTime;
    }

    public ZonedDateTime getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(ZonedDateTime finishTime) {
        this.finishTime = finishTime;
    }
}
