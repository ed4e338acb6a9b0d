package com.garterex.ext

import org.json.JSONObject

class Json : JSONObject {
    constructor() : super()
    constructor(json: Json.() -> Unit) : this() {
        this.json()
    }

    /**
     * Inside a Json { } block, "key" to value puts that pair into this object.
     */
    infix fun <T> String.to(value: T) {
        put(this, value)
    }
}
