package com.solsavan.entity

data class GetTodoListResult(
    var status: Boolean,
    var errorCode: String,
    var errorMessage: String,
    var list:List<TodoEntity>
)
