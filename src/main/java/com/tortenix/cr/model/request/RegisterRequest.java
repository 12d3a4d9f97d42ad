package com.tortenix.cr.model.request;

/**
 * 注册请求: a new account with its password and the request check, the same fields as a login.
 */
public class RegisterRequest extends LoginRequest {
}
