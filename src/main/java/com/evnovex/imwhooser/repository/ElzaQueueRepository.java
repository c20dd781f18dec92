/*
 * Reads and updates the ELZA send queue. Entity rows and fund rows are fetched separately in id
 * order, sized by the caller's Pageable. A batch is then tagged with one request id, and its
 * status and action are written back in bulk.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.ActionEnum;
import com.evnovex.imwhooser.domain.ElzaQueue;

import java.util.List;
import java.util.UUID;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ElzaQueueRepository extends JpaRepository<ElzaQueue, Long> {

    /**
     * Entity rows that are not DISABLED, oldest first.
     */
    @Query("select q from ElzaQueue q where q.entityData is not null"
        + " and (q.action is null or q.action <> com.evnovex.imwhooser.domain.ActionEnum.DISABLED) order by q.id")
    List<ElzaQueue> findAllEntityByBatchSize(Pageable pageable);

    /**
     * Fund rows, oldest first.
     */
    @Query("select q from ElzaQueue q where q.fund is not null order by q.id")
    List<ElzaQueue> findAllFundByBatchSize(Pageable pageable);

    /**
     * As a bulk update this bypasses entities that are already loaded, which keep their old
     * requestId until reloaded, and it needs a running transaction.
     */
    @Modifying
    @Query("update ElzaQueue q set q.requestId = :uuid where q in :list")
    void updateAllUuidByListElzaQueue(@Param("uuid") UUID uuid, @Param("list") List<ElzaQueue> list);

    /**
     * Returns the rows that updateAllUuidByListElzaQueue tagged with this id, or an empty list.
     */
    List<ElzaQueue> findAllByRequestId(UUID requestId);

    /**
     * Sets the status on all given rows, and the action only where one is given.
     */
    @Modifying
    @Query("update ElzaQueue q set q.status = :status, q.action = coalesce(:action, q.action) where q in :list")
    void updateAllStatusByListElzaQueue(@Param("status") String status, @Param("action") ActionEnum action,
            @Param("list") List<ElzaQueue> list);
}
