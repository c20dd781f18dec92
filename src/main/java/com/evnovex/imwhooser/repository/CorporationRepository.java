/*
 * Repository for Corporation; findByEntityData returns the corporation linked to an entity, or
 * null when there is none.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.Corporation;
import com.evnovex.imwhooser.domain.EntityData;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CorporationRepository extends JpaRepository<Corporation, Long> {

    Corporation findByEntityData(EntityData entityData);
}
