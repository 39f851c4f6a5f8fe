package com.raltalor.purple.android.ui.web

import com.google.gson.reflect.TypeToken

// Type token for reading a JSON array into a list of arbitrary values.
class ArrayListObjectTypeTokenCopy : TypeToken<ArrayList<Any>>()
