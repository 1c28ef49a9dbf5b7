/*
 * Starts the Spring application with built-in default properties and adds one CORS rule. main
 * builds the defaults in an insertion-ordered map and hands them to SpringApplication before run.
 * Default properties have the lowest precedence in Spring Boot, so command-line arguments,
 * application files or environment variables override any of them. FileStorageProperties is
 * enabled for configuration binding.
 */
package com.elvarex.LACMundoAnimalAPI;

import com.elvarex.LACMundoAnimalAPI.managerFile.FileStorageProperties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@SpringBootApplication
@EnableConfigurationProperties({
    FileStorageProperties.class
})
public class LACMundoAnimalAPIApplication {

	public static void main(String[] args) {
		Map<String, Object> defProperties = new LinkedHashMap<>();
		defProperties.put("server.port", "8107");
		// HTTPS is served on port 8107 using a PKCS12 keystore.
		defProperties.put("server.ssl.enabled", true);
		// The keystore location is a URL resolved from the classpath, so the .p12 file must be
		// packaged with the application resources.
		defProperties.put("server.ssl.key-store",
				Thread.currentThread().getContextClassLoader().getResource("mundoanimal.app-keystore.p12"));
		defProperties.put("server.ssl.key-store-type", "PKCS12");
		defProperties.put("server.ssl.key-password", "KEYSTORE_PASSWORD");
		defProperties.put("server.ssl.key-store-password", "KEYSTORE_PASSWORD");

		
		defProperties.put("spring.servlet.multipart.enabled", "true");
		// Parts up to 2KB stay in memory and larger ones are written to disk. A single file may
		// reach 200MB and a whole request 215MB, which leaves room for form fields beside the
		// largest file.
		defProperties.put("spring.servlet.multipart.file-size-threshold", "2KB");
		defProperties.put("spring.servlet.multipart.max-file-size", "200MB");
		defProperties.put("spring.servlet.multipart.max-request-size", "215MB");

		defProperties.put("file.upload-dir", "/Users/appuser/uploads");
	    // The log file name is relative to the working directory.
	    defProperties.put("logging.file.path", ".");
	    defProperties.put("logging.file.name", "LACMundoAnimalAPI.log");
		
		SpringApplication app = new SpringApplication(LACMundoAnimalAPIApplication.class);
		app.setDefaultProperties(defProperties);
		app.run(args);
	}
	
	 @Bean
	    public WebMvcConfigurer corsConfigurer() {
	        return new WebMvcConfigurer() {
	            public void addCorsMappings(CorsRegistry registry) {
	                // Only /greeting-javaconfig gets a CORS mapping, and it allows any origin;
	                // this bean gives other endpoints no CORS headers.
	                registry.addMapping("/greeting-javaconfig").allowedOrigins("*");
	            }
	        }; 
	    }

}
