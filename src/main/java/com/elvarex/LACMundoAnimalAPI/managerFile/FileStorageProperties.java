/*
 * Spring Boot binds the file.upload-dir property (relaxed binding also accepts file.uploadDir)
 * into uploadDir through the setter; if the property is unset, the field stays null.
 */
package com.elvarex.LACMundoAnimalAPI.managerFile;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "file")
public class FileStorageProperties {

    String uploadDir;

    public String getUploadDir() {
        return uploadDir;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }
}
