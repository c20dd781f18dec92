package com.evnovex.imwhooser.services;

import com.evnovex.imwhooser.domain.EntityData;
import com.evnovex.imwhooser.domain.EntityType;

import java.util.UUID;
import java.util.function.Function;

import org.springframework.stereotype.Service;

@Service
public class EntityDataService {

    public EntityData createEmptyEntityData(EntityType type) {
        throw new UnsupportedOperationException("Issue 3: WHOIS import");
    }

    public void saveNewRevData(EntityData entityData, String fullName, Function<UUID, String> xmlCreator, boolean queue) {
        throw new UnsupportedOperationException("Issue 3: WHOIS import");
    }
}
