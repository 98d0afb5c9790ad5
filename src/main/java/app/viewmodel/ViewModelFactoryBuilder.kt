package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    /**
     * PublishedApi lets public inline functions reach this internal list.
     */
    @PublishedApi
    internal val initializers = mutableListOf<ViewModelInitializer<*>>()

    /** Construct the [ViewModelProvider.Factory] using defined initializers */
    fun build(): ViewModelProvider.Factory = InitializerViewModelFactory(*initializers.toTypedArray())

    /**
     * Add an initializer for a specific [clazz] [ViewModel] to the Factory with an [initializer] lambda
     *
     * @param clazz the class of the [ViewModel] being initialized
     * @param initializer the lambda that initializes the [ViewModel]
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }


}
