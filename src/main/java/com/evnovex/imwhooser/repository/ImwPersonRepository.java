/*
 * Repository for ImwPerson, with a lookup of the person stored for a given entity.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.ImwPerson;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ImwPersonRepository extends JpaRepository<ImwPerson, Long> {

    ImwPerson findByEntityData(EntityData entityData);
}
