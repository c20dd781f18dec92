/*
 * Queries on entities: paging through those in a given state, and the two namesake counts that
 * EntityDataService uses to decide and number diff.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.EntityState;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface EntityDataRepository extends JpaRepository<EntityData, Long> {

    List<EntityData> findByState(EntityState state, Pageable pageable);

    long countByFullNameAndIdNot(String fullName, Long id);

    long countByFullNameAndIdLessThan(String fullName, Long id);
}
