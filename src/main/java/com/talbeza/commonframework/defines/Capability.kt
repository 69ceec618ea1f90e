/*
 * Enum pairing each capability with a string code held privately.
 */
package com.talbeza.commonframework.defines

enum class Capability(private var value: String)
{
    NOTFOUND("NOT_FOUND"),
    DRS("DRS"),
    NOREMOTE("NOREMOTE"),
    KINESISVIDEOV1("KINESISVIDEOV1");

    companion object
}
