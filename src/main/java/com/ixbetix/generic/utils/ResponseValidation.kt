/*
 * Treats a Retrofit response as valid only when it is successful and carries a non-null body.
 */
package com.ixbetix.generic.utils

import retrofit2.Response

fun <T> Response<T>.isValid() = isSuccessful && body() != null

/**
 * Renamed because it would otherwise compile to the same static signature as the extension.
 */
@JvmName("isValidResponse")
fun <T> isValid(response: Response<T>) = response.isValid()

val <T> Response<T>.isValid: Boolean
    @JvmName("isValidProperty") get() = isValid()

fun <T> Response<T>.checkValidity(
    success: (T) -> Unit,
    error: () -> Unit
) {
    if (isValid()) {
        if (body() != null) {
            body()?.let { success(it) }
        } else {
            error()
        }
    } else {
        error()
    }
}
