/*
 * Plain CRUD repository for FieldOfStudy rows, keyed by their id.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.FieldOfStudy;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FieldOfStudyRepository extends JpaRepository<FieldOfStudy, Long> {
}
