package com.braverex.box

// Progress callback that ignores every value.
internal object NoOpLambda : (Int) -> Unit {
    override fun invoke(progress: Int) {
        onProgress(progress)
    }

    fun onProgress(progress: Int) {
    }
}
