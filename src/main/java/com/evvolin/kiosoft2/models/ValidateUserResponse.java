/*
 * Body of the validate_user reply; Gson fills status and message.
 */
package com.evvolin.kiosoft2.models;

public class ValidateUserResponse {
    private int status;
    private String message;
}
