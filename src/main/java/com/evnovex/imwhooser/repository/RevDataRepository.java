package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.RevData;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RevDataRepository extends JpaRepository<RevData, Long> {

    /**
     * The current (not deleted) revisions of the given entities.
     */
    List<RevData> findByEntityIdInAndDeleteDateIsNull(List<Long> entityIds);
}
