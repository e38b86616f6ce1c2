/*
 * Two states, connected or disconnected.
 */
package com.garrovan.secretfoldervault.model.enums

enum class ConnectionState {
    DISCONNECTED,
    CONNECTED
}
