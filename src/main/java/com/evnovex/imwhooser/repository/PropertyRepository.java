/*
 * Repository for Property rows, looked up by their unique name.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.Property;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PropertyRepository extends JpaRepository<Property, Long> {

    Property findByName(String name);
}
