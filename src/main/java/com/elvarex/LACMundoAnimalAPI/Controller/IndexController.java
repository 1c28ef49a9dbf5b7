/*
 * Spring Boot forwards request errors to /error, and this controller answers there with the fixed
 * plain-text body "No Mapping Found".
 */
package com.elvarex.LACMundoAnimalAPI.Controller;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
    public class IndexController implements ErrorController{

    private static final String PATH = "/error";

    @RequestMapping(value = PATH)
    public @ResponseBody String getErrorPath() {
        return "No Mapping Found";
    }

	

}
