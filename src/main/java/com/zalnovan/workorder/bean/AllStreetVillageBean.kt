/*
 * Models a response envelope whose data nests three levels deep: areas hold streets, and each
 * street holds its villages.
 */
package com.zalnovan.workorder.bean

data class AllStreetVillageBean(
    val code: String,
    val `data`: List<Data>,
    val msg: String,
    val status: String,
    val total: String
){
    data class Data(
        val areaCode: String,
        val areaName: String,
        val districtTwo: List<DistrictTwo>
    )

    data class DistrictTwo(
        val districtThree: List<DistrictThree>,
        val streetCode: String,
        val streetName: String,
        var isSelected: Boolean = false
    )

    data class DistrictThree(
        val villageCode: String,
        val villageName: String,
        val isOpen: String,
        var isSelected: Boolean = false
    )
}
