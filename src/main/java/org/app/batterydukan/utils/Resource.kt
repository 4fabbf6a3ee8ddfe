/*
 * Carries a request's state, its data if any, and a message.
 */
package org.app.batterydukan.utils

enum class Status { LOADING, SUCCESS, ERROR }

data class Resource<out T>(val status: Status, val data: T?, val message: String?)
