/*
 * Finds CLO persons by a list of their record ids, either all of them or only those whose entity
 * is in state RELOAD; ids that are not in the table are simply missing from the result.
 */
package com.evnovex.imwhooser.repository;

import com.evnovex.imwhooser.domain.ImcPerson;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ImcPersonRepository extends JpaRepository<ImcPerson, Long> {

    @Query("select p from ImcPerson p where p.id in :ids")
    List<ImcPerson> getByIds(@Param("ids") List<Long> ids);

    /**
     * Those of the given persons whose entity waits for a reload.
     */
    @Query("select p from ImcPerson p where p.id in :ids"
        + " and p.entityData.state = com.evnovex.imwhooser.domain.EntityState.RELOAD")
    List<ImcPerson> getReloadByIds(@Param("ids") List<Long> ids);
}
