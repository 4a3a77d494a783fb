/*
 * Registers a Spring controller with no request mappings, so it serves no paths.
 */
package com.controller.endpoints;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.stereotype.Controller;

@Controller
@EnableAutoConfiguration
public class NotificationController {
}
