/*
 * Starts the Spring Boot application, and the properties scan binds the @ConfigurationProperties
 * classes in this package and its subpackages.
 */
package com.evnovex.imwhooser;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;

@SpringBootApplication
@ConfigurationPropertiesScan
public class ImwhooserApplication {

    public static void main(String[] args) {
        SpringApplication.run(ImwhooserApplication.class, args);
    }
}
