/*
 * Repository for ImportState; findFirstByOrderByIdDesc returns the row with the highest id, or
 * null when the table is empty.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.ImportState;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ImportStateReporitory extends JpaRepository<ImportState, Long> {

    ImportState findFirstByOrderByIdDesc();
}
