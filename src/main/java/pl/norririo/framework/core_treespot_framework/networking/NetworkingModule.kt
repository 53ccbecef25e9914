package pl.norririo.framework.core_treespot_framework.networking

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeApi
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import retrofit2.Retrofit

object NetworkingModule {

    operator fun invoke(): Module = networkingModule

    /**
     * Retrofit is built on first use, once the database manager knows the base URL.
     */
    private val networkingModule = module {
        single { Retrofit.Builder().baseUrl(TreespotDatabaseManager.baseUrl).build() }
        single<UpdateTimeApi> { get<Retrofit>().create(UpdateTimeApi::class.java) }
    }
}
