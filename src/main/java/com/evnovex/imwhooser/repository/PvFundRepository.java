/*
 * Repository for PvFund, whose lookup by uuid returns null when no fund matches.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.PvFund;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PvFundRepository extends JpaRepository<PvFund, Long> {

    PvFund findByUuid(UUID uuid);
}
