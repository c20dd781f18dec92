/*
 * Plain CRUD repository for imw_function rows, keyed by id.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.Function;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FunctionRepository extends JpaRepository<Function, Long> {
}
