/*
 * Five named stages: local login start, error and finish, then request start and finish.
 */
package com.telnovel.palmchat.palmplay.enumclass;

public enum OfflineLoginState {

    local_login_start,
    local_login_error,
    local_login_finish,
    request_login_start,
    request_login_finish;
}
